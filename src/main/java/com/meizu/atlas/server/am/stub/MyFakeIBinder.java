/*
 * An IBinder that does nothing: it has no descriptor and no local interface, reports itself as not
 * alive, rejects every transaction and ignores dump, shell and death-link requests.
 */
package com.meizu.atlas.server.am.stub;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.os.ShellCallback;

import java.io.FileDescriptor;

public class MyFakeIBinder implements IBinder {

    public String getInterfaceDescriptor() {
        return null;
    }

    public boolean pingBinder() {
        return false;
    }

    public boolean isBinderAlive() {
        return false;
    }

    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    public void dump(FileDescriptor fd, String[] args) {
    }

    public void dumpAsync(FileDescriptor fd, String[] args) {
    }

    public void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err,
            String[] args, ShellCallback callback, ResultReceiver resultReceiver) {
    }

    /**
     * The code and data are ignored, reply is left untouched, and false is returned.
     */
    public boolean transact(int code, Parcel data, Parcel reply,
            int flags) {
        return false;
    }

    /**
     * No recipient is stored, so none is ever notified, and unlinkToDeath reports false to match.
     */
    public void linkToDeath(DeathRecipient recipient, int flags) {
    }

    public boolean unlinkToDeath(DeathRecipient recipient,
            int flags) {
        return false;
    }

}
