package kd.bos.dataentity.entity;

/**
 * Stand-in for the host platform's multi-select base data value: each element has fbasedataid set
 * to a selected id.
 */
public class MulBasedataDynamicObjectCollection extends DynamicObjectCollection {
}
