package com.solvotec.mth.ui.me;

/** 
 * <P>闲置物品</P> 
 */
public class EditIdleActivity
{
}
