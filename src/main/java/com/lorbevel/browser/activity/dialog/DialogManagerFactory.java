/*
 * Dagger factory for DialogManager: it creates one with new, whose constructor already runs
 * injectCallbacks, then passes it through the members injector before returning it.
 */
package com.lorbevel.browser.activity.dialog;

import dagger.internal.Factory;
import dagger.MembersInjector;

public final class DialogManagerFactory implements Factory<DialogManager> {
  private final MembersInjector<DialogManager> membersInjector;

  public DialogManagerFactory(MembersInjector<DialogManager> membersInjector) {
    this.membersInjector = membersInjector;
  }

  @Override
  public DialogManager get() {
    DialogManager dialogManager = new DialogManager();
    membersInjector.injectMembers(dialogManager);
    return dialogManager;
  }
}
