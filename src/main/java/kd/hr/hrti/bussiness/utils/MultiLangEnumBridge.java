/*
 * Keeps a default text, resource key and system type, and resolves them into a localized string
 * through ResManager when loadKDString is called.
 */
package kd.hr.hrti.bussiness.utils;

import kd.bos.dataentity.resource.ResManager;

public class MultiLangEnumBridge {

    private String description;
    private String resourceID;
    private String systemType;

    public MultiLangEnumBridge() {
    }

    public MultiLangEnumBridge(String description, String resourceID, String systemType) {
        this.description = description;
        this.resourceID = resourceID;
        this.systemType = systemType;
    }

    /**
     * Nothing is cached, so each call repeats the ResManager lookup.
     */
    public String loadKDString() {
        return ResManager.loadKDString(description, resourceID, systemType);
    }
}
