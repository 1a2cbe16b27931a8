/*
 * Carries one followed subject: both constructors set its name and id, and one of them also a
 * record id, while module, moduleId and startDate stay null until assigned directly.
 */
package com.hx.hxcloud.bean;

/**
 * A subject (department) the user follows, shown as a tab or a chip.
 */
public class HobbysBean {
    public String id;
    public String unitsName;
    public String unitsId;
    public String module;
    public String moduleId;
    public String startDate;

    /**
     * Leaves id null as well; only the three-argument form sets it.
     */
    public HobbysBean(String unitsName, String unitsId) {
        this.unitsName = unitsName;
        this.unitsId = unitsId;
    }

    public HobbysBean(String unitsName, String unitsId, String id) {
        this.unitsName = unitsName;
        this.unitsId = unitsId;
        this.id = id;
    }

    public String getUnitsName() {
        return unitsName;
    }

    public String getModule() {
        return module;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getStartDate() {
        return startDate;
    }
}
