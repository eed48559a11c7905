/*
 * Mutable child-category entry holding an id and a name. It is Serializable, so it can be placed
 * in an Intent or Bundle, and the fixed serialVersionUID keeps serialized copies readable as long
 * as the fields stay compatible.
 */
package com.ixviro.bean;

import java.io.Serializable;

public class ThreeLevelClassificationData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String knowledgeName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKnowledgeName() {
		return knowledgeName;
	}

	public void setKnowledgeName(String knowledgeName) {
		this.knowledgeName = knowledgeName;
	}
}
