/*
 * Member with no extra fields; it only carries the inherited name and shared attributes, without
 * any child lists.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtEnumerator;

public class OedtEnumerator extends AbstractOedtMember implements IOedtEnumerator {

	private static final long serialVersionUID = 2429902737159708834L;
	
	public OedtEnumerator(String name) {
		super(name);
	}
}
