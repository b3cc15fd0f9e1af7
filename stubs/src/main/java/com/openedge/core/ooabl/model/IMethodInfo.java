/* Stand-in for PDSOE's com.openedge.core.ooabl.model.IMethodInfo (PDSOE API, not available): a method or constructor. */
package com.openedge.core.ooabl.model;

public interface IMethodInfo extends IMemberInfo {
}
