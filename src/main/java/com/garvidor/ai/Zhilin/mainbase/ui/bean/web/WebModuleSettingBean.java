package com.garvidor.ai.Zhilin.mainbase.ui.bean.web;

/** Settings of a web module. */
public class WebModuleSettingBean {
}
