package com.google.a;

public final class c {
	protected String a;
	protected String b;
	public String c;
	protected String d;
	protected String e;

	protected c() {
		
	}
}
