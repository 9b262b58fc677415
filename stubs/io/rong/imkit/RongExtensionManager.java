/* Stand-in for the Rong Cloud IM SDK (not served by any registry): keeps the registered extension modules in memory. */
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

/** 已注册的扩展模块列表，开始时只有一个 DefaultExtensionModule。 */
public class RongExtensionManager {

    private static final RongExtensionManager sInstance = new RongExtensionManager();
    private final List<IExtensionModule> modules = new ArrayList<>();

    private RongExtensionManager() {
        modules.add(new DefaultExtensionModule());
    }

    public static RongExtensionManager getInstance() {
        return sInstance;
    }

    /** 返回注册列表的副本（调用者在遍历后才注销/注册）。 */
    public List<IExtensionModule> getExtensionModules() {
        return new ArrayList<>(modules);
    }

    public void registerExtensionModule(IExtensionModule module) {
        modules.add(module);
    }

    public void unregisterExtensionModule(IExtensionModule module) {
        modules.remove(module);
    }
}
