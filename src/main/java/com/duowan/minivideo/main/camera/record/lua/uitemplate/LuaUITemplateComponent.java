/*
 * Base type for template widgets, holding the component string and numeric id.
 */
package com.duowan.minivideo.main.camera.record.lua.uitemplate;

public class LuaUITemplateComponent {

    public String component = "";
    public int id = 0;
}
