package com.dorvero.android.ads.api;

import app.util.AppUtils;

class ViewableLogEntry extends LogEntry {

	private final boolean viewable;

	ViewableLogEntry(final boolean viewable) {
		this.viewable = viewable;
	}

	@Override
	public String describe() {
		return AppUtils.newBuilder("viewable: ").append(viewable ? "true" : "false").toString();
	}

}
