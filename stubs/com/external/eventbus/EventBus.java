// Replacement for BeeFramework's copy of EventBus, written from its callers: the served greenrobot
// EventBus 2.4.0 under this name (post reaches each registered public onEvent(Object) on the posting thread).
package com.external.eventbus;

public class EventBus extends de.greenrobot.event.EventBus {
	private static EventBus defaultInstance;

	public static synchronized EventBus getDefault() {
		if (defaultInstance == null) {
			defaultInstance = new EventBus();
		}
		return defaultInstance;
	}
}
