// Stand-in for the SDK config type of the operator one-click login SDK that login/ was copied from,
// which is not served here. Its one caller (login/OperatorConfig.getSdkConfig) only names the type.
package login;

public class SdkConfig {
}
