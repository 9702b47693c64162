/*
 * Base for generated messages that keep extension values in a shared list of unknown-field
 * records. Both the size computation and extension access go through WireFormatNano against that
 * list.
 */
package co.velvitro.sdk.tagmanager.protobuf.nano;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for messages that also support extensions.
 *
 */
@SuppressWarnings("hiding")
public abstract class ExtendableMessageNano extends MessageNano {

    protected List<UnknownFieldData> unknownFieldData;

    /**
     * Only the unknown-field records are counted, and the result is also stored in cachedSize so
     * later reads can reuse it.
     */
    @Override
    public int getSerializedSize() {
        int newsize = WireFormatNano.computeWireSize(unknownFieldData);
        cachedSize  = newsize;
        return newsize;
    }
    public <T> T getExtension(final Extension<T> extension) {
        return WireFormatNano.getExtension(extension, unknownFieldData);
    }
    public <T> void setExtension(final Extension<T> extension, final T value) {
    	// The list is created on the first write, so WireFormatNano always receives a list it can
    	// append to.
    	if (unknownFieldData == null) {
    		unknownFieldData = new ArrayList<UnknownFieldData>();
    	}
        WireFormatNano.setExtension(extension, value, unknownFieldData);
    }
}
