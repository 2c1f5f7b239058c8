/*
 * Keeps the BLE scan results shown in a RecyclerView and decides which results may enter the list.
 * addScanResult drops results whose device name lacks both accepted markers, and results for a
 * device already listed, while addTopScanResult forces one result into the first row without those
 * checks. Every method that changes the list calls notifyDataSetChanged, and a click on a row's
 * join button reaches the registered ItemClickListener.
 */
package com.fenvavo.epk.pk.device;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.polidea.rxandroidble.scan.ScanResult;

import com.fenvavo.epk.R;
import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;

import java.util.ArrayList;
import java.util.List;

public class ScanResultsAdapter extends RecyclerView.Adapter<ScanResultsAdapter.ViewHolder> {

  private final List<ScanResult> scanResults = new ArrayList<>();
  private ItemClickListener itemClickListener;
  /**
   * One listener instance is shared by all rows; it hands over the join button's parent view
   * rather than the button, and does nothing while no ItemClickListener is set.
   */
  private final View.OnClickListener joinClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (itemClickListener != null) {
        itemClickListener.onAdapterViewClick((View) v.getParent());
      }
    }
  };

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.learn_item_layout, parent, false);
    view.findViewById(R.id.item_join).setOnClickListener(joinClickListener);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, int position) {
    // Only the device name is bound; an empty name can appear only through addTopScanResult, since
    // addScanResult rejects results with empty names.
    final ScanResult beaconValues = scanResults.get(position);
    RxBleDevice bluetoothDeviceFromScanResult = beaconValues.getBleDevice();
    holder.nameText.setText(bluetoothDeviceFromScanResult.getName());
    RxBleConnection.RxBleConnectionState connectionState = beaconValues.getBleDevice().getConnectionState();
  }

  /**
   * Indexes straight into the list, so a position outside 0 to getItemCount() - 1 throws
   * IndexOutOfBoundsException.
   */
  public ScanResult getItemAtPosition(int adapterPosition) {
    return scanResults.get(adapterPosition);
  }

  public void setOnAdapterItemClickListener(ItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  /**
   * True when the name is null or empty, or contains neither "FenvaVo" nor "ZYBLE". && binds
   * tighter than ||, so the two contains checks form one condition.
   */
  private boolean isUnwantedDevice(ScanResult scanResult1) {
    if (TextUtils.isEmpty(scanResult1.getBleDevice().getName()) || !scanResult1.getBleDevice().getName().contains("FenvaVo") && !scanResult1.getBleDevice().getName().contains("ZYBLE")) {
      return true;
    } else {
      return false;
    }
  }

  public void addScanResult(ScanResult scanResult) {
    // For example a device named "ZYBLE-01" passes this check, while one named "Band" or with no
    // name is rejected.
    if (isUnwantedDevice(scanResult)) {
      return;
    }
    // Duplicates are judged by the wrapped RxBleDevice, so a second ScanResult for the same device
    // is dropped.
    for (int i = 0; i < scanResults.size(); i++) {
      if (scanResults.get(i).getBleDevice().equals(scanResult.getBleDevice())) {
        return;
      }
    }
    scanResults.add(scanResult);
    notifyDataSetChanged();
  }

  /**
   * Last value passed to addTopScanResult, cleared again by deleteTopScanResult.
   */
  private ScanResult topScanResult;

  /**
   * A null result only clears topScanResult and refreshes; otherwise an equal ScanResult already
   * listed is removed first so it does not show twice, then the result is inserted at index 0.
   */
  public void addTopScanResult(ScanResult scanResult) {
    this.topScanResult = scanResult;
    if (scanResult != null) {
      if (scanResults.contains(topScanResult)) {
        scanResults.remove(topScanResult);
      }
      scanResults.add(0, topScanResult);
    }
    notifyDataSetChanged();
  }

  public void clearScanResults() {
    scanResults.clear();
    notifyDataSetChanged();
  }

  /**
   * Removes whatever sits at index 0, whether or not it came from addTopScanResult, and throws
   * IndexOutOfBoundsException on an empty list.
   */
  public void deleteTopScanResult() {
    scanResults.remove(0);
    topScanResult = null;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return scanResults.size();
  }

  /**
   * Receives the parent view of the join button that was clicked.
   */
  public interface ItemClickListener {

    void onAdapterViewClick(View view);

  }

  static class ViewHolder extends RecyclerView.ViewHolder {

    TextView nameText;
    TextView joinButton;

    ViewHolder(View itemView) {
      super(itemView);
      nameText = (TextView) itemView.findViewById(R.id.item_name);
      joinButton = (TextView) itemView.findViewById(R.id.item_join);
    }
  }
}
