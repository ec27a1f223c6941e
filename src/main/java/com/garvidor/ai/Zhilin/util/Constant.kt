/*
 * Holds shared strings: a feedback address, the intent key, type value and extra keys for a
 * shortcut that opens the assistant, and the theme storage key.
 */
package com.garvidor.ai.Zhilin.util

/**
 * 意见反馈地址
 */
const val SUGGESTION_FEEDBACK = "https://assistant.example/page/site/feedback"

/**
 * 唤起小助手的数据类型key
 */
const val SHORT_CUT_INTENT_TYPE_KEY = "SHORT_CUT_INTENT_TYPE_KEY"

/**
 * 唤起小助手type的值
 */
const val SHORT_CUT_INTENT_TYPE_VALUE_ASSISTANT = "SHORT_CUT_INTENT_TYPE_VALUE_ASSISTANT"

/**
 * 唤起小助手内容extraKey
 */
const val SHORT_CUT_INTENT_EXTRA_KEY_CONTENT = "SHORT_CUT_INTENT_EXTRA_KEY_CONTENT"

/**
 * 唤起小助手名字extraKey
 */
const val SHORT_CUT_INTENT_EXTRA_KEY_NAME = "SHORT_CUT_INTENT_EXTRA_KEY_NAME"

/**
 * 唤起小助手描述extraKey
 */
const val SHORT_CUT_INTENT_EXTRA_KEY_DESCRIPTION = "SHORT_CUT_INTENT_EXTRA_KEY_DESCRIPTION"

/**
 * 唤起小助手图标extraKey
 */
const val SHORT_CUT_INTENT_EXTRA_KEY_ICON = "SHORT_CUT_INTENT_EXTRA_KEY_ICON"

/**
 * SplashActivity reads this key through MmkvUtil; a stored "0" selects the default background.
 */
const val themeStr = "theme"
