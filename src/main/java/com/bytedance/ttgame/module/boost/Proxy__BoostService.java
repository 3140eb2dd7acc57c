/*
 * Wraps a BoostService it creates itself and passes each IBoostService call to it unchanged,
 * surrounding the call with the proxy enter and exit hooks of that instance's moduleApiMonitor.
 * BoostService reports its own enter and exit as well, so each call through this wrapper yields
 * nested events: proxy enter, service enter, service exit, proxy exit.
 */
package com.bytedance.ttgame.module.boost;

import android.content.Context;

import com.bytedance.ttgame.module.boost.api.IBoostService;

public class Proxy__BoostService implements IBoostService {

	/**
	 * Set in the constructor and never reassigned, so all calls and monitor events share one
	 * BoostService and its state.
	 */
	private BoostService proxy;

	public Proxy__BoostService() {
		proxy = new BoostService();
	}

	/**
	 * Returns the wrapped instance itself, so calls made on it skip the proxy hooks and report
	 * only the inner events.
	 */
	public IBoostService getProxy() {
		return proxy;
	}

	@Override
	public void disableClassVerify(Context context) {
		proxy.moduleApiMonitor.onProxyApiEnter("boost:impl:DEFAULT", "com.bytedance.ttgame.module.boost.api.IBoostService", "com.bytedance.ttgame.module.boost.BoostService", "disableClassVerify", new String[]{"android.content.Context"}, "void");
		proxy.disableClassVerify(context);
		proxy.moduleApiMonitor.onProxyApiExit("boost:impl:DEFAULT", "com.bytedance.ttgame.module.boost.api.IBoostService", "com.bytedance.ttgame.module.boost.BoostService", "disableClassVerify", new String[]{"android.content.Context"}, "void");
	}

	@Override
	public void enableClassVerify(Context context) {
		proxy.moduleApiMonitor.onProxyApiEnter("boost:impl:DEFAULT", "com.bytedance.ttgame.module.boost.api.IBoostService", "com.bytedance.ttgame.module.boost.BoostService", "enableClassVerify", new String[]{"android.content.Context"}, "void");
		proxy.enableClassVerify(context);
		proxy.moduleApiMonitor.onProxyApiExit("boost:impl:DEFAULT", "com.bytedance.ttgame.module.boost.api.IBoostService", "com.bytedance.ttgame.module.boost.BoostService", "enableClassVerify", new String[]{"android.content.Context"}, "void");
	}

	@Override
	public void shrinkVM(Context context) {
		proxy.moduleApiMonitor.onProxyApiEnter("boost:impl:DEFAULT", "com.bytedance.ttgame.module.boost.api.IBoostService", "com.bytedance.ttgame.module.boost.BoostService", "shrinkVM", new String[]{"android.content.Context"}, "void");
		proxy.shrinkVM(context);
		proxy.moduleApiMonitor.onProxyApiExit("boost:impl:DEFAULT", "com.bytedance.ttgame.module.boost.api.IBoostService", "com.bytedance.ttgame.module.boost.BoostService", "shrinkVM", new String[]{"android.content.Context"}, "void");
	}

}
