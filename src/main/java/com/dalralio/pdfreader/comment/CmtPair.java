/*
 * Holds two objects compared by value, so a pair can serve as a hash key. equals treats two nulls
 * as equal and otherwise uses each field's own equals.
 */
package com.dalralio.pdfreader.comment;

public class CmtPair {
    private Object mFirst;
    private Object mSecond;

    public CmtPair(Object first, Object second) {
        this.mFirst = first;
        this.mSecond = second;
    }

	@Override
	public boolean equals(Object other) {
		return
	        other instanceof CmtPair &&
	        (
	             (this.mFirst == ((CmtPair)other).mFirst ||
	                        (this.mFirst != null && ((CmtPair)other).mFirst != null &&
	                                this.mFirst.equals(((CmtPair)other).mFirst)))) &&
	            (this.mSecond == ((CmtPair)other).mSecond ||
	                        (this.mSecond != null && ((CmtPair)other).mSecond != null &&
	                                this.mSecond.equals(((CmtPair)other).mSecond)));
	}
   
	public Object getFirst() {
		return mFirst;
	}
	
	public Object getSecond() {
		return mSecond;
	}

	@Override
	 public int hashCode() {
	        int hashFirst = mFirst != null ? mFirst.hashCode() : 0;
	        int hashSecond = mSecond != null ? mSecond.hashCode() : 0;

	        // Order matters: first 3 and second 5 give (3+5)*5+3 = 43, while swapped they give
	        // 8*3+5 = 29; a null field counts as 0.
	        return (hashFirst + hashSecond) * hashSecond + hashFirst;
	 }

	 /**
	  * Both setters change fields used by equals and hashCode, so a pair must not be changed while
	  * it is a key in a hash-based collection.
	  */
	 public void setFirst(Object obj) {
		 mFirst = obj;
	 }

	 public void setSecond(Object obj) {
		 mSecond = obj;
	 }
	
	@Override
    public String toString() { 
           return "(" + mFirst + ", " + mSecond + ")"; 
    }
}
