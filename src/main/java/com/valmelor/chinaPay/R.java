package com.valmelor.chinaPay;

public final class R {
	private R() {
	}

	public static final class style {
		public static int ActivityTheme = 2131492864;

		private style() {
		}
	}
}
