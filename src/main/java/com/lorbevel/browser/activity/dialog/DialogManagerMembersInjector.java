/*
 * Members injector for DialogManager. A null instance raises NullPointerException; otherwise it
 * asks the BusEvent factory for an instance and stores nothing on the DialogManager.
 */
package com.lorbevel.browser.activity.dialog;

import dagger.internal.Factory;
import dagger.MembersInjector;

import app.eventbus.BusEvent;

public final class DialogManagerMembersInjector implements MembersInjector<DialogManager> {
  private final Factory<BusEvent> bus;

  public DialogManagerMembersInjector(Factory<BusEvent> bus) {
    this.bus = bus;
  }

  @Override
  public void injectMembers(DialogManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    bus.get();
  }
}
