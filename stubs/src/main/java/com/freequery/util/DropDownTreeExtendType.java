// Stand-in for the host platform's DropDownTreeExtendType: only a type here (the tree extension of a parameter);
// no code reads its values.
package com.freequery.util;

public enum DropDownTreeExtendType {
}
