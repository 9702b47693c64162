package co.velvitro.sdk.tagmanager;

/**
 * For use through the gtm internal protocol buffer API
 *
 */
interface ValueBuilder {
  /**
   * Index-based accessors; each returns the builder for that nested element.
   */
  ValueBuilder getListItem(int index);

  ValueBuilder getMapKey(int index);

  ValueBuilder getMapValue(int index);

  ValueBuilder getTemplateToken(int index);

  MacroEvaluationInfoBuilder createValueMacroEvaluationInfoExtension();
}
