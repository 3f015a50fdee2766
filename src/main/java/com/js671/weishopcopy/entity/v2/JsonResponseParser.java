package com.js671.weishopcopy.entity.v2;

import com.a.a.a_2;
import com.js671.weishopcopy.util.Logger;

import java.lang.reflect.Type;
import java.util.List;

import org.a.b.b.g;
import org.a.f.b.h;
import org.a.f.f.d;

public class JsonResponseParser implements h {
    @Override
    public void checkResponse(d d) {
    }

    @Override
    public Object parse(Type type, Class<?> rawType, String text) {
        // The empty-string prefix makes a null text log as "null".
        Logger.log("weishopcopy", "" + text);
        // Lists take a separate branch because rawType alone carries no element type.
        if (rawType == List.class) {
            return a_2.b(text, (Class) g.a(type, List.class, 0));
        }
        return a_2.a(text, rawType);
    }
}
