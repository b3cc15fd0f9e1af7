/* Stand-in for PDSOE's com.openedge.core.metadata.Constructor (PDSOE API, not available): a constructor for the
 * NewConstructor template, a method without return type. */
package com.openedge.core.metadata;

import com.openedge.core.reflect.IParameter;

public class Constructor extends MethodInfo {

	public Constructor(String name, IParameter[] params, int access, boolean genCatch, boolean genFinally) {
		super(name, params, access, false, false, null, false, genCatch, genFinally);
	}
}
