package com.oplus.findphone.client.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.coloros.findphone.client2.R;
import com.oplus.findphone.client.ViewModel.DeviceViewModel;
import com.oplus.findphone.client.device.DeviceInfoNew;
import com.oplus.findphone.client.view.DeviceListAdapter;

/**
 * The device panel's first page: the account's devices; a tap opens the device's operation page.
 */
public class DeviceListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        DeviceViewModel viewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(DeviceViewModel.class);
        DeviceListAdapter adapter = new DeviceListAdapter(requireContext());
        ListView list = view.findViewById(R.id.device_list);
        list.setAdapter(adapter);
        // The view model's live data hands a new observer no value, so the list starts from the one it holds.
        adapter.setDevices(viewModel.devices.getValue());
        viewModel.devices.observe(getViewLifecycleOwner(), adapter::setDevices);
        list.setOnItemClickListener((parent, item, position, id) -> {
            Bundle args = new Bundle();
            args.putParcelable("device_info", (DeviceInfoNew) adapter.getItem(position));
            NavHostFragment.findNavController(this).navigate(R.id.deviceOperationFragment, args);
        });
    }
}
