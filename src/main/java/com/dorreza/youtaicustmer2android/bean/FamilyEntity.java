package com.dorreza.youtaicustmer2android.bean;

import java.util.List;

/**
 * The showPatientRelation answer, read with Gson: {"code":..,"relations":{"relation":[..]}}.
 */
public class FamilyEntity {
	private int code;
	private Relations relations;
	public int getCode() {
		return code;
	}
	public Relations getRelations() {
		return relations;
	}

	/** Holder of the relation list. */
	public static class Relations {
		private List<Relation> relation;
		public List<Relation> getRelation() {
			return relation;
		}
	}

	/** One family member of the patient. */
	public static class Relation {
		private String name;
		private String mobile;
		public String getName() {
			return name;
		}
		public String getMobile() {
			return mobile;
		}
	}
}
