/* Stand-in for the NFC ID-card driver's callback interface (not served by any registry): the driver hands the
 * app card commands to send and USB packets to move; buf[0] is the length of the data after it. */
package cc.lotuscard;

public interface ILotusCallBack {

    boolean callBackExtendIdDeviceProcess(Object device, byte[] buf);

    boolean callBackReadWriteProcess(long deviceHandle, boolean isRead, byte[] buf);
}
