/*
 * Wraps a list of Gold named goldExchangeConfigList, which starts empty rather than null.
 */
package com.solvotec.mth.bean;

import java.util.ArrayList;
import java.util.List;

public class GoldList {
	public List<Gold> goldExchangeConfigList = new ArrayList<Gold>();
}
