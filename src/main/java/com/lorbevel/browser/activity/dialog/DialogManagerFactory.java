package com.lorbevel.browser.activity.dialog;

/**
 * Creates a DialogManager, which injects itself on construction, then applies the members
 * injector.
 */
public final class DialogManagerFactory implements d.b.a_2<DialogManager> {
  private final d.a_2<DialogManager> membersInjector;

  public DialogManagerFactory(d.a_2<DialogManager> membersInjector) {
    this.membersInjector = membersInjector;
  }

  @Override
  public DialogManager get() {
    DialogManager dialogManager = new DialogManager();
    membersInjector.a(dialogManager);
    return dialogManager;
  }
}
