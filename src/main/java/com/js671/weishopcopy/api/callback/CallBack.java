/*
 * Handles afinal HTTP results by parsing the body with fastjson into the type argument given by
 * the concrete subclass. A ResultBase status code of 0 goes to onData. Code 10013 closes the
 * current screen unless it is MainActivity and opens LoginActivity. Any other code, or a parse
 * failure, goes to onError and ErrorReporter. A transport failure gives onError with code -1, and
 * every path ends in onFinish.
 */
package com.js671.weishopcopy.api.callback;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.js671.weishopcopy.AppActivityManager;
import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.ErrorReporter;
import com.js671.weishopcopy.activity.LoginActivity;
import com.js671.weishopcopy.activity.MainActivity;
import com.js671.weishopcopy.util.Logger;
import com.js671.weishopcopy.entity.ResultBase;
import com.js671.weishopcopy.widget.MessageToast;

import java.lang.reflect.ParameterizedType;

import net.tsz.afinal.http.AjaxCallBack;

public abstract class CallBack<T> extends AjaxCallBack implements ResultCallback<T>{

    private String apiName;

    private Class<T> responseClass;

    @Override
    public void onSuccess(Object response) {

        handleResponse((String) response);
    }

    /**
     * Keeps the last path segment, so a/b/getItems gives getItems; without this call apiName stays
     * null and error reports begin with null.
     */
    public void parseApiName(String url){
        String[] parts = url.split("/");
        apiName=parts[parts.length-1];
    }

    public void handleResponse(String response){

        try{
            // Works when the runtime class directly extends CallBack with a concrete type, as an
            // anonymous new CallBack<Item>(){} does; otherwise the error is printed and
            // responseClass keeps its previous value.
            responseClass =(Class<T>)((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }catch (Exception e){
            e.printStackTrace();
        }

        Logger.error("api", response + "");
        // Turns empty objects under cates and items into empty arrays so that fastjson can read
        // them as lists.
        response=response.replace("\"cates\":{}","\"cates\":[]").replace("\"items\":{}","\"items\":[]").replace("","");
        try {
            ResultBase allResult = JSON.parseObject(response, ResultBase.class);
            if (allResult.getStatus().getStatus_code() == 0) {

                onData(JSON.parseObject(response, responseClass));
            }else if(allResult.getStatus().getStatus_code()==10013){

                AppActivityManager appActivityManager=AppActivityManager.getInstance();
                Activity currentActivity=appActivityManager.getCurrentActivity();
                if (!currentActivity.getClass().getSimpleName().equals(MainActivity.class.getSimpleName())){

                    appActivityManager.finishActivity(currentActivity);
                }

                Intent intentLogin = new Intent(AppContext.context, LoginActivity.class);
                intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.context.startActivity(intentLogin);

                MessageToast.show("");
            }else{

                onError(allResult.getStatus().getStatus_code(), allResult.getStatus().getStatus_reason());
                ErrorReporter.report(apiName+"\n"+response);
            }
        }catch (Exception e){
            e.printStackTrace();

            onError(-2, "");
            ErrorReporter.report(apiName+"\n"+response);
        }

        onFinish();
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {

        onError(-1, "");
        onFinish();
    }

}
