/*
 * Checks how HandlerRegistry routes messages to LayerCallback objects by layer id, and how
 * LauncherApplication's static bus uses it. Each Layer records the last message it handled, so a
 * test can tell which layer was reached. sendMessage delivers at once, while postMessage waits for
 * the main looper. Registrations on the static bus must be undone because they outlive the test.
 */
package com.elrilia.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandlerRegistryTest {

	static class Layer implements LayerCallback {
		final long id;
		Object sender;
		/**
		 * -1 marks a layer that has handled nothing.
		 */
		int msgId = -1;
		int param;
		Object[] params;

		Layer(long id) {
			this.id = id;
		}

		@Override
		public boolean handleMessage(Object sender, int what, int arg, Object... params) {
			// Layer id 1 throws instead of recording, which gives the broadcast test a failing
			// layer.
			if (id == 1) {
				throw new IllegalStateException("failing layer");
			}
			this.sender = sender;
			this.msgId = what;
			this.param = arg;
			this.params = params;
			return true;
		}

		@Override
		public long getLayerId() {
			return id;
		}
	}

	@Test
	public void dispatchReachesOnlyTheLayerRegisteredUnderTheId() {
		HandlerRegistry registry = new HandlerRegistry();
		Layer dock = new Layer(5);
		Layer drawer = new Layer(2);
		registry.register(dock);
		registry.register(drawer);
		Object sender = new Object();

		// dispatch returns what the layer returned, and the trailing arguments reach the layer as
		// the params array.
		assertTrue(registry.dispatch(5, sender, 2017, 1, "a", 3));

		assertSame(sender, dock.sender);
		assertEquals(2017, dock.msgId);
		assertEquals(1, dock.param);
		assertArrayEquals(new Object[] { "a", 3 }, dock.params);
		assertEquals(-1, drawer.msgId);
		// No layer has id 7, so dispatch returns false.
		assertFalse(registry.dispatch(7, sender, 2017, 0));
	}

	@Test
	public void theApplicationBusDeliversSentMessagesAtOnceAndPostedOnesOnTheMainThread() {
		Layer dock = new Layer(5);
		LauncherApplication.registerHandler(dock);
		try {
			assertTrue(LauncherApplication.sendMessage(5, this, 2017, 1, "a"));
			assertEquals(2017, dock.msgId);
			assertArrayEquals(new Object[] { "a" }, dock.params);

			LauncherApplication.postMessage(5, this, 2018, 2);
			assertEquals(2017, dock.msgId);
			// Idling the main looper runs the posted delivery.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2018, dock.msgId);
			assertEquals(2, dock.param);
		} finally {
			LauncherApplication.unregisterHandler(dock);
		}
		// After unregistering, the bus finds no layer 5.
		assertFalse(LauncherApplication.sendMessage(5, this, 2017, 1));
	}

	@Test(expected = InternalError.class)
	public void layerIdZeroIsRefused() {
		new HandlerRegistry().register(new Layer(0));
	}

	@Test
	public void unregisteringAReplacedLayerKeepsTheNewOne() {
		HandlerRegistry registry = new HandlerRegistry();
		Layer old = new Layer(6);
		Layer current = new Layer(6);
		registry.register(old);
		// The second layer with id 6 replaces the first, so removing the old one leaves the new
		// one registered.
		registry.register(current);

		registry.unregister(old);
		assertTrue(registry.dispatch(6, null, 4005, 0));
		assertEquals(4005, current.msgId);

		registry.unregister(current);
		assertFalse(registry.dispatch(6, null, 4005, 0));
	}

	@Test
	public void broadcastAllGoesOnPastAFailingLayer() {
		HandlerRegistry registry = new HandlerRegistry();
		Layer failing = new Layer(1);
		Layer second = new Layer(2);
		registry.register(failing);
		registry.register(second);

		// The failing layer throws, yet the second layer still gets the message and the call
		// returns normally.
		registry.broadcastAll(null, 238, 4);

		assertEquals(238, second.msgId);
		assertEquals(4, second.param);
	}
}
