package co.velvitro.sdk;

public class OrderActivity extends BaseActivity {
}
