/*
 * Keeps TaskScheduler handlers in a map keyed by their layer id, holding each through a
 * WeakReference so the registry does not keep a handler alive. register stores a handler under
 * getLayerId(), dispatch looks up one id and calls its handleMessage, and broadcast and
 * broadcastAll call handleMessage on every handler whose reference is still live. A later register
 * with the same id replaces the earlier entry, and unregister removes an entry only when it holds
 * that handler or has been cleared.
 */
package com.elrilia.framework;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;

/**
 * 管理多个Handler
 */
public class HandlerRegistry {
	private HashMap handlers = null;

	public HandlerRegistry() {
		handlers = new HashMap();
	}

	/**
	 * 通过handle id获取handler
	 * 
	 * @param handlerId
	 */
	private TaskScheduler getHandler(int handlerId) {
		// Keys are stored as Long, so the int id is widened before lookup; a lookup with an
		// Integer key would never match a Long key.
		WeakReference reference = (WeakReference) handlers.get((long) handlerId);
		if (reference == null) {
			return null;
		}
		return (TaskScheduler) reference.get();
	}

	/**
	 * 注册一个handler
	 * 
	 * @param handler
	 */
	public void register(TaskScheduler handler) {
		WeakReference reference = new WeakReference(handler);
		long id = handler.getLayerId();
		if (id == 0) {
			throw new InternalError("This handleId (id= 0) should not be regist in, "
					+ "please change it, look at Class [ IViewId ] -  by lixiaoming");
		}
		// put replaces any earlier entry under the same id, so the last handler registered for an
		// id is the one that receives messages.
		handlers.put(id, reference);
	}

	/**
	 * 将一个Event发送某个Handler
	 * 
	 * @param handlerId
	 *            handler id
	 * @param target
	 *            事件的读者标识，一般为发送这个消息的对象
	 * @param msg
	 *            handler的dispatchMsg接收到的对应消息
	 * @param params
	 *            可变长度参数
	 * @return true标识成功发送
	 */
	public boolean dispatch(int handlerId, Object target, int msg, int dataNo, Object... params) {
		TaskScheduler handler = getHandler(handlerId);
		if (handler == null) {
			return false;
		}

		// The handler's own answer is returned; an unknown id or a collected handler gives false.
		return handler.handleMessage(target, msg, dataNo, params);
	}

	/**
	 * 广播发送信息
	 * 
	 * @param target
	 *            事件的读者标识，一般为发送这个消息的对象
	 * @param msg
	 *            handler的dispatchMsg接收到的对应消息
	 * @param params
	 *            可变长度参数
	 */
	public boolean broadcast(Object target, int msg, int dataNo, Object... params) {
		// The try wraps the whole loop, so the first exception thrown by a handler is logged and
		// ends the broadcast for all remaining handlers.
		Set keys = handlers.keySet();
		TaskScheduler handler = null;
		WeakReference reference = null;
		try {
			for (Long key : (Set<Long>) keys) {
				reference = (WeakReference) this.handlers.get(key);
				if (reference != null && reference.get() != null) {
					handler = (TaskScheduler) reference.get();
					handler.handleMessage(target, msg, dataNo, params);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The handlers' results are ignored and false is returned in every case.
		return false;
	}

	/**
	 * 删除这个注册的Handler
	 * 
	 * @param handler
	 */
	public void unregister(TaskScheduler handler) {
		// The id is boxed as Long to match the keys stored by register.
		Long id = Long.valueOf(handler.getLayerId());
		WeakReference reference = (WeakReference) this.handlers.get(id);
		TaskScheduler handlerInRegister = reference == null ? null : (TaskScheduler) reference.get();
		// An entry is removed only if it holds this same handler or its referent has been cleared:
		// if handler B replaced A under id 5, unregister(A) leaves B registered.
		if (handler == handlerInRegister || handlerInRegister == null) {
			this.handlers.remove(id);
		}
	}

	public boolean broadcastAll(Object target, int msg, int dataNo, Object... params) {
		Set keys = handlers.keySet();
		TaskScheduler handler = null;
		WeakReference reference = null;
		// Each handler call has its own try, so one failing handler is logged and the rest still
		// get the message; false is returned in every case.
		for (Long key : (Set<Long>) keys) {
			try {
				reference = (WeakReference) this.handlers.get(key);
				if (reference != null && reference.get() != null) {
					handler = (TaskScheduler) reference.get();
					handler.handleMessage(target, msg, dataNo, params);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return false;
	}

}
