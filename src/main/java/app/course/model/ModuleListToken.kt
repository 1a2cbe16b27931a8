/*
 * Supplies Gson with List<videoModule> as a runtime type for parsing.
 */
package app.course.model

import com.hx.hxcloud.bean.videoModule

import com.google.gson.reflect.TypeToken

class ModuleListToken : TypeToken<List<videoModule>>()
