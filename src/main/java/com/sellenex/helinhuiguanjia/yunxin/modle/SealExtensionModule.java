package com.sellenex.helinhuiguanjia.yunxin.modle;

import io.rong.imkit.DefaultExtensionModule;

/**
 * 本应用的聊天输入栏扩展模块，代替默认模块注册。
 */
public class SealExtensionModule extends DefaultExtensionModule {
}
