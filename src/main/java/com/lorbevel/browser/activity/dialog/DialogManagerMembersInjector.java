package com.lorbevel.browser.activity.dialog;

import app.eventbus.BusEvent;

public final class DialogManagerMembersInjector implements d.a_2<DialogManager> {
  private final d.b.a_2<BusEvent> bus;

  public DialogManagerMembersInjector(d.b.a_2<BusEvent> bus) {
    this.bus = bus;
  }

  @Override
  public void a(DialogManager instance) {
    // A null instance is rejected before the bus provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    bus.get();
  }
}
