/*
 * Immutable record of an id, icon, title and url, all required strings.
 */
package com.garvidor.ai.Zhilin.ui.bean

class MineSettingBean(
    val id: String, val icon: String,
    val title: String, val url: String
)
