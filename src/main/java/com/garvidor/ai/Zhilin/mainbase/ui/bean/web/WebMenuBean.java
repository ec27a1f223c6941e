package com.garvidor.ai.Zhilin.mainbase.ui.bean.web;

/** The menu a page asks the app to show. */
public class WebMenuBean {
}
