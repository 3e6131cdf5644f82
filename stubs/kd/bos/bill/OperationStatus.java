package kd.bos.bill;

/**
 * Stand-in for the host platform's form operation status.
 */
public enum OperationStatus {
    ADDNEW, VIEW
}
