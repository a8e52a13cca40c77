// Stand-in for the WMA (JSR 120) Message type, which no registry serves: only the members that
// TipDialog, SmsRegistration and the SMS centre stand-in call.
package javax.wireless.messaging;

public interface Message
{
    void setAddress(String address);

    String getAddress();
}
