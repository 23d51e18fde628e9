/*
 * Scans for Bluetooth LE devices and reports only those whose advertisement carries a configured
 * 128-bit service UUID. Two subclasses start and stop scanning, one through BluetoothLeScanner and
 * one through the adapter's older LeScan calls. Both send each raw advertisement record through
 * the shared isIGateDevice parser and, on a match, pass the device, signal strength and bytes to
 * the listener. The target UUID is a static field, so each new scanner replaces it for every
 * existing one. Scanning starts only while the adapter is enabled.
 */
package cn.soltefen.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.util.Log;

import java.util.UUID;

abstract class VersionedScanner {
    public static interface OnScanResultListener {
        void iGateDeviceFound(BluetoothDevice d, int rssi,byte[] adv_data);
    }
    BluetoothAdapter adapter;
    /**
     * Static, so the UUID given to the most recently built scanner is the one every instance
     * matches against.
     */
    static UUID iGateUuid;
    OnScanResultListener listener;
    public VersionedScanner(BluetoothAdapter a,UUID u,OnScanResultListener l){
        adapter=a;
        iGateUuid=u;
        listener=l;
    }
    public abstract void startScan();
    public abstract void stopScan();

    // Walks the length-prefixed advertisement fields; a 128-bit service UUID field matching iGateUuid marks an iGate device.
    private static boolean isIGateDevice(byte[] adv){
        boolean found=false;
        // idx always points at a field's length byte, and the walk ends on a zero length, a
        // truncated field or the end of the array.
        for(int idx=0;idx<adv.length;){
            int fieldLength=adv[idx]&0xff;
            if(fieldLength==0)
                break;
            // A field spans fieldLength+1 bytes (length byte plus fieldLength), so its last byte
            // idx+fieldLength must lie inside the array; truncated fields end the walk.
            if(idx+fieldLength>=adv.length)
                break;
            byte fieldType=adv[idx+1];
            StringBuffer hex=new StringBuffer();
            // Type 7 holds 128-bit service UUIDs; fieldLength>=17 covers the type byte plus 16 UUID bytes.
            if(fieldType==7&&fieldLength>=17){
                int i=idx+2;
                // Bytes idx+2 to idx+9 fill low and idx+10 to idx+17 fill high, least significant
                // byte first; for example, a first UUID byte of 0x1b ends up in bits 0 to 7 of
                // low.
                long low=0;
                for(;i<idx+10;i++){
                    low |=( adv[i]&0xffL) <<((i-idx-2)*8);
                    hex.append(String.format("%02x ",adv[i]));
                }
                long high=0;
                for(;i<idx+18;i++){
                    high |=( adv[i]&0xffL) <<((i-idx-10)*8);
                    hex.append(String.format("%02x ",adv[i]));
                }
                UUID u=new UUID(high,low);
                if(u.compareTo(iGateUuid)==0){
                    Log.i("iGateScanner","New device found "+hex);
                    found=true;
                }else{
                    Log.i("iGateScanner","UUID is not iGate "+hex);
                }
            }else if(fieldType==(byte)0xff&&fieldLength>=4){
                Log.i("iGateScanner",String.format("vendor adv field found %02x , %x",adv[idx+4],fieldLength));
                if(adv[idx+2]==0x0a&&adv[idx+3]==0x00){
                    byte vendorByte=adv[idx+4];
                }
            }else{
                Log.i("iGateScanner",String.format("adv type is %02x",fieldType));
            }
            // Together with the increment below, this advances fieldLength+1 bytes to the next
            // field's length byte.
            idx+=fieldLength;
            idx++;
        }
        // A match sets found but the walk goes on, so every later field is still logged.
        return found;
    }

    static class LollipopScanner extends VersionedScanner{
        private ScanCallback scanCallback=new ScanCallback(){
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                if(isIGateDevice(result.getScanRecord().getBytes())){
                    listener.iGateDeviceFound(result.getDevice(),result.getRssi(),result.getScanRecord().getBytes());
                }
            }
        };
        public LollipopScanner(BluetoothAdapter a, UUID u, OnScanResultListener l) {
            super(a, u, l);
        }
        /**
         * Fetched on the first start while Bluetooth is enabled, then reused for later starts and
         * stops.
         */
        BluetoothLeScanner leScanner=null;
        @Override
        public void startScan() {
            if(adapter.isEnabled()){
                if(leScanner==null)
                    leScanner=adapter.getBluetoothLeScanner();
                Log.i("iGate","LollipopScanner");
                // Low-latency mode with zero report delay hands each result to onScanResult at
                // once instead of in batches.
                ScanSettings st=new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setReportDelay(0L).build();
                // No filters are passed, so every advertisement seen reaches isIGateDevice.
                leScanner.startScan(null,st,scanCallback);
            }
        }

        @Override
        public void stopScan() {
            // Stopping is skipped while Bluetooth is off, or when no scan was ever started.
            if(adapter.isEnabled()&&leScanner!=null){
                leScanner.stopScan(scanCallback);
            }
        }
    }

    private static class LegacyScanner extends VersionedScanner{
        private BluetoothAdapter.LeScanCallback leScanCallback=new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                if(isIGateDevice(scanRecord)){
                    listener.iGateDeviceFound(device,rssi,scanRecord);
                }
            }
        };
        public LegacyScanner(BluetoothAdapter a, UUID u, OnScanResultListener l) {
            super(a, u, l);
        }

        @Override
        public void startScan() {
            // While Bluetooth is off this does nothing, so no scan starts and the listener hears
            // nothing.
            if(adapter.isEnabled()){
                adapter.startLeScan(leScanCallback);
            }
        }

        @Override
        public void stopScan() {
            if(adapter.isEnabled()){
                adapter.stopLeScan(leScanCallback);
            }
        }
    }
}
