package kd.bos.dataentity.entity;

import java.util.ArrayList;

/**
 * Stand-in for the host platform's DynamicObjectCollection: a list of rows.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
