/*
 * Event carrying one flag that says whether to refresh.
 */
package com.solvotec.mth.event;

public class NeighborCircleRaflashEvent {
	
	private boolean isReflash;

	public boolean isReflash() {
		return isReflash;
	}

	public void setIsReflash(boolean isReflash) {
		this.isReflash = isReflash;
	}

	
}
