package co.velvitro.sdk;

public class DesignActivity extends BaseActivity {
}
