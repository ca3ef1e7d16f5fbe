/*
 * Serializable holder of a level name, a rule_state and a level_type. It declares no
 * serialVersionUID, so the serialization runtime computes one from the class's shape, and adding
 * or changing fields changes that id.
 */
package com.bririvan.yalebao.model;

import java.io.Serializable;

public class HuiShuiStatusBean implements Serializable {

	public String level_name;
	public int rule_state;
	public int level_type;


	public String getLevel_name() {
		return level_name;
	}

	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}

	public int getRule_state() {
		return rule_state;
	}

	public void setRule_state(int rule_state) {
		this.rule_state = rule_state;
	}

	public int getLevel_type() {
		return level_type;
	}

	public void setLevel_type(int level_type) {
		this.level_type = level_type;
	}



}
