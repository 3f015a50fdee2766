package net.tsz.afinal.annotation.view;

import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Method;

/**
 * Stand-in for afinal's EventListener, written for this project from BaseFragmentActivity's bind*
 * methods: a listener that calls the handler's method of the given name with the event's arguments.
 */
public class EventListener implements View.OnClickListener, View.OnLongClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		AdapterView.OnItemSelectedListener {

	private final Object handler;
	private String click, longClick, itemClick, itemLongClick, select, noSelect;

	public EventListener(Object handler) {
		this.handler = handler;
	}

	public EventListener click(String method) {
		click = method;
		return this;
	}

	public EventListener longClick(String method) {
		longClick = method;
		return this;
	}

	public EventListener itemClick(String method) {
		itemClick = method;
		return this;
	}

	public EventListener itemLongClick(String method) {
		itemLongClick = method;
		return this;
	}

	public EventListener select(String method) {
		select = method;
		return this;
	}

	public EventListener noSelect(String method) {
		noSelect = method;
		return this;
	}

	@Override
	public void onClick(View v) {
		call(click, v);
	}

	@Override
	public boolean onLongClick(View v) {
		return Boolean.TRUE.equals(call(longClick, v));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		call(itemClick, parent, view, position, id);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return Boolean.TRUE.equals(call(itemLongClick, parent, view, position, id));
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		call(select, parent, view, position, id);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		call(noSelect, parent);
	}

	private Object call(String name, Object... args) {
		if (name == null || name.length() == 0) {
			return null;
		}
		// Superclasses are searched too, and a method matches by name and argument count only,
		// while afinal looks in the handler's own class for the event's exact parameter types.
		for (Class<?> c = handler.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					try {
						m.setAccessible(true);
						return m.invoke(handler, args);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
		throw new RuntimeException("no method " + name + " in " + handler.getClass());
	}
}
