/*
 * Maps short state codes to display names, and collects every name into a new list in the order
 * the constants are declared.
 */
package com.teldenia.android.mycalendar.enums;

import java.util.ArrayList;
import java.util.List;

public enum EnumState {
	JHR("Johor"),
    KDH("Kedah"),
    LBU("Labuan"),
    MLK("Melaka"),
    KTN("Kelantan"),
    KL("Kuala Lumpur"),
    NSN("Negeri Sembilan"),
    PHG("Pahang"),
    PRK("Perak"),
    PLS("Perlis"),
    PNG("Penang"),
    PJY("Putrajaya"),
    SBH("Sabah"),
    SRW("Sarawak"),
    SGR("Selangor"),
    TRG("Terengganu");
    
    String desc;
    
    private EnumState(String label) {
    	desc = label;
    }
    public String getDesc() {
    	return desc;
    }
    
    public static List<String> getAllDesc() {
    	List<String> descs = new ArrayList<String>();
    	
    	// values() returns the constants in declaration order, so the list starts with Johor and
    	// ends with Terengganu.
    	for (EnumState state : values()) {
    		descs.add(state.getDesc());
    	}
    	
    	return descs;
    }
	
}
