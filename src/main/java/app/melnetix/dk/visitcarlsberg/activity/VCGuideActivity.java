/*
 * Runs the beacon hunt screen. Once the shared data source holds its beacon list, it builds one
 * expected beacon per entry from the fixed proximity UUID plus the entry's major and minor, and
 * registers an iBeacon layout. It binds the beacon service only when Bluetooth is on or turning
 * on. The first not yet found ingredient reported within its configured distance is marked found,
 * ranging stops and the at-location screen opens. Each resume refreshes the ingredient icons from
 * the shared found map, then finishes, opens the all-found screen or checks Bluetooth; pause, back
 * and destroy unbind the service.
 */
package app.melnetix.dk.visitcarlsberg.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.VCIngredientsStateController;
import app.melnetix.dk.visitcarlsberg.data.VCDataSource;
import app.melnetix.dk.visitcarlsberg.data.VCFetchCompleteResultListener;
import app.melnetix.dk.visitcarlsberg.data.model.VCBeacon;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

public class VCGuideActivity extends Activity implements BeaconConsumer, View.OnClickListener {

	private static final String			TAG								= VCGuideActivity.class.getName();

	/**
	 * Serves as id1 of every expected beacon and as the only identifier of the ranging region, so
	 * ranged beacons can equal entries of mBeacons.
	 */
	private static final String			PROXIMITY_UUID					= "B9407F30-F5F8-466E-AFF9-25556B57FE6D";
	/**
	 * Locale key passed to every VCBeacon getter here: major, minor, name and proximity.
	 */
	private static final String			BEACON_LOCALE					= "da";

	private BeaconManager				mBeaconManager;
	private BluetoothAdapter			mBluetoothAdapter				= BluetoothAdapter.getDefaultAdapter();

	/**
	 * Expected beacons, filled by delayedCreate; the ranging callback only considers reported
	 * beacons contained in this list.
	 */
	private List<Beacon>				mBeacons;

	/**
	 * Keeps verifyBluetooth from stacking dialogs on repeated resumes; only the YES button clears
	 * it again.
	 */
	private boolean						mIsShowingBluetoothDialog		= false;
	/**
	 * True between onResume and onPause, so a fetch that completes later knows whether the resume
	 * work still has to run.
	 */
	private boolean						mResumed						= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		setupFontsForView();

		mBeacons = new LinkedList<Beacon>();
		
		// With cached data, setup runs now; otherwise it waits for the fetch. A failed fetch is
		// only logged and leaves mBeaconManager null, which is why pause, back and destroy check
		// it.
		if (VCDataSource.getInstance().hasData()) {
			delayedCreate();
		} else {
			VCDataSource.getInstance().fetchData(new VCFetchCompleteResultListener() {

				@Override
				public void success() {
					delayedCreate();
					// onResume skipped delayedResume while data was missing, so it is replayed
					// here when the screen is already in front.
					if(mResumed) {
						delayedResume();
					}
				}

				@Override
				public void failure() {
					Log.e(TAG, "Failed fetching data");
				}
				
			});
		}
	}

	/**
	 * Builds the expected beacons and the beacon manager, and must run before delayedResume, which
	 * binds and unbinds mBeaconManager. Example: an entry with major 1 and minor 5 becomes a
	 * beacon with ids UUID, 1, 5.
	 */
	private void delayedCreate() {
		
		for (VCBeacon beacon : VCDataSource.getInstance().getBeacons()) {
			mBeacons.add(new Beacon.Builder().setId1(PROXIMITY_UUID).setId2(beacon.getMajor(BEACON_LOCALE)).setId3(beacon.getMinor(BEACON_LOCALE)).build());
		}
		
		mBeaconManager = BeaconManager.getInstanceForApplication(this);
		// Service mode: with the scan jobs of API 26 and later isBound() never holds
		mBeaconManager.setEnableScheduledScanJobs(false);
		// iBeacon advertisement layout
		mBeaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:0-3=4c000215,i:4-19,i:20-21,i:22-23,p:24-24"));

		// Icons become clickable only after setup; onClick still opens an ingredient only when it
		// is marked found.
		findViewById(R.id.activity_guide_bottom_menu_malt_imageview).setOnClickListener(this);
		findViewById(R.id.activity_guide_bottom_menu_yeast_imageview).setOnClickListener(this);
		findViewById(R.id.activity_guide_bottom_menu_water_imageview).setOnClickListener(this);
		findViewById(R.id.activity_guide_bottom_menu_hops_imageview).setOnClickListener(this);
	}

	/**
	 * Called by the library after bind in startBeaconScanner. It installs the notifier first, then
	 * ranges a region fixed only by the UUID, with null major and minor, so any pair under it is
	 * reported.
	 */
	@Override
	public void onBeaconServiceConnect() {
		mBeaconManager.setRangeNotifier(new RangeNotifier() {

			@Override
			public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
				// Stays null unless a beacon qualifies; the breaks below pick at most one per
				// report.
				Beacon currentBeacon = null;
				for (Beacon beacon : beacons) {
					if (mBeacons.contains(beacon)) {
						// Ingredients already found are skipped; the scanned beacon is matched to
						// its data entry by minor through getBeacon.
						if (VCIngredientsStateController.getInstance().isIngredientFound(getBeacon(beacon).getName(BEACON_LOCALE))) {
							continue;
						}
						
						if(VCIngredientsStateController.getInstance().isIngredientFound(getBeacon(beacon).getName(BEACON_LOCALE))) {
							break;
						}
						
						// A second lookup, this time by advertised Bluetooth name and
						// case-insensitive, supplies the distance limit.
						VCBeacon namedBeacon = null;
						for (VCBeacon vcBeacon : VCDataSource.getInstance().getBeacons()) {
							if(vcBeacon.getName(BEACON_LOCALE).equalsIgnoreCase(beacon.getBluetoothName())) {
								namedBeacon = vcBeacon;
								break;
							}
						}
																
						// Unknown names are ignored, as are beacons farther than the entry's
						// proximity: with a limit of 2.0, a distance of 3.1 is skipped and 1.5
						// accepted.
						if(namedBeacon == null || beacon.getDistance() > namedBeacon.getProximity(BEACON_LOCALE)) {
							continue;
						}

						// Ranging stops for a region built the same way as the one started, so
						// later reports cannot open the screen a second time.
						try {
							Identifier myBeaconNamespaceId = Identifier.parse(PROXIMITY_UUID);
							mBeaconManager.stopRangingBeaconsInRegion(new Region(PROXIMITY_UUID, myBeaconNamespaceId, null, null));
						} catch (RemoteException e) {
							Log.e(TAG, e.getMessage());
						}

						// Marked found before launching, so the next resume shows the found icon
						// and later reports skip it.
						VCIngredientsStateController.getInstance().setIsIngredientFound(getBeacon(beacon).getName(BEACON_LOCALE), true);
						currentBeacon = beacon;
						break;
					}
				}

				if (currentBeacon != null) {
					// After onPause has unbound the service, a late report only logs and opens
					// nothing.
					if (mBeaconManager.isBound(VCGuideActivity.this)) {
						Log.i(TAG, getBeacon(currentBeacon).getName(BEACON_LOCALE) + " found");
						Intent intent = new Intent(VCGuideActivity.this, VCAtLocationActivity.class);
						intent.putExtra("beacon", getBeacon(currentBeacon).getName(BEACON_LOCALE));
						startActivity(intent);
					} else {
						Log.i(TAG, "mBeaconManager is unbound");
						return;
					}

				}

			}
		});

		try {
			Identifier myBeaconNamespaceId = Identifier.parse(PROXIMITY_UUID);
			mBeaconManager.startRangingBeaconsInRegion(new Region(PROXIMITY_UUID, myBeaconNamespaceId, null, null));
		} catch (RemoteException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Returns the first data entry whose minor text equals the beacon's id3 as a string, or null
	 * when none matches. The data's minor must therefore be written the way Identifier prints it.
	 */
	private VCBeacon getBeacon(Beacon beacon) {
		VCBeacon vcBeacon = null;
		
		for(VCBeacon candidate : VCDataSource.getInstance().getBeacons()) {
			if(beacon.getId3().toString().equals(candidate.getMinor(BEACON_LOCALE))) {
				vcBeacon = candidate;
				break;
			}
		}
		
		return vcBeacon;
	}

	@Override
	public void onDestroy() {
		if(mBeaconManager != null) {
			mBeaconManager.unbind(this);
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		mResumed = true;
			
		if(VCDataSource.getInstance().hasData()) {
			delayedResume();
		}
	}
	
	/**
	 * Called either from onResume or from the fetch callback; super.onResume runs in onResume
	 * itself, also while data is still missing.
	 */
	private void delayedResume() {
		// Icons are refreshed first so they match the found map even when the screen then
		// finishes.
		updateBeaconState();

		// When the shared controller's tryChallengeLater is true, the screen unbinds and closes
		// without scanning.
		if (VCIngredientsStateController.getInstance().tryChallengeLater()) {
			mBeaconManager.unbind(this);
			finish();
		} else if (isAllBeaconsFound()) {
			startActivity(new Intent(this, VCAllIngredientsFoundActivity.class));
			mBeaconManager.unbind(this);
			finish();
		} else {
			// Otherwise scanning restarts through verifyBluetooth, since onPause unbound the
			// service.
			verifyBluetooth();
		}
	}

	@Override
	public void onPause() {
		mResumed = false;
		if(mBeaconManager != null) {
			mBeaconManager.unbind(this);
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		if(mBeaconManager != null) {
			mBeaconManager.unbind(this);
		}
		super.onBackPressed();
		finish();
	}

	/**
	 * Sets each of the four icons to its found or plain drawable by the flag under its key. Other
	 * keys are ignored, and icons for absent keys keep their current image.
	 */
	private void updateBeaconState() {

		for (String key : VCIngredientsStateController.getInstance().getIngredientsFound().keySet()) {
			if (key.equals("malt")) {
				int drawable = 0;
				// A true flag selects the found icon and false the plain icon.
				if (VCIngredientsStateController.getInstance().getIngredientsFound().get(key)) {
					drawable = R.drawable.guide_icon_malt_found;
				} else {
					drawable = R.drawable.guide_icon_malt;
				}
				((ImageView) findViewById(R.id.activity_guide_bottom_menu_malt_imageview)).setImageDrawable(getResources().getDrawable(drawable));
			} else if (key.equals("yeast")) {
				int drawable = 0;
				if (VCIngredientsStateController.getInstance().getIngredientsFound().get(key)) {
					drawable = R.drawable.guide_icon_yeast_found;
				} else {
					drawable = R.drawable.guide_icon_yeast;
				}
				((ImageView) findViewById(R.id.activity_guide_bottom_menu_yeast_imageview)).setImageDrawable(getResources().getDrawable(drawable));
			} else if (key.equals("water")) {
				int drawable = 0;
				if (VCIngredientsStateController.getInstance().getIngredientsFound().get(key)) {
					drawable = R.drawable.guide_icon_water_found;
				} else {
					drawable = R.drawable.guide_icon_water;
				}
				((ImageView) findViewById(R.id.activity_guide_bottom_menu_water_imageview)).setImageDrawable(getResources().getDrawable(drawable));
			} else if (key.equals("hops")) {
				int drawable = 0;
				if (VCIngredientsStateController.getInstance().getIngredientsFound().get(key)) {
					drawable = R.drawable.guide_icon_hops_found;
				} else {
					drawable = R.drawable.guide_icon_hops;
				}
				((ImageView) findViewById(R.id.activity_guide_bottom_menu_hops_imageview)).setImageDrawable(getResources().getDrawable(drawable));
			}
		}
	}

	/**
	 * Returns false at the first false flag; an empty map yields true.
	 */
	private boolean isAllBeaconsFound() {
		for (Boolean state : VCIngredientsStateController.getInstance().getIngredientsFound().values()) {
			if (!state) {
				return false;
			}
		}

		return true;
	}

	private void startBeaconScanner() {
		mBeaconManager.bind(this);
	}

	private void verifyBluetooth() {
		if (!mIsShowingBluetoothDialog) {
			// Without Bluetooth LE only this dialog shows; the Bluetooth check below is skipped.
			if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				mIsShowingBluetoothDialog = true;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Bluetooth LE not supported");
				builder.setMessage("This device is missing Bluetooth LE support");
				builder.setPositiveButton(android.R.string.ok, null);
				builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
				builder.show();
				return;
			}

			// Turning on counts as on, so binding may happen before the adapter is fully up.
			if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON || mBluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON) {
				startBeaconScanner();
			} else {
				// The flag stays set while the dialog is open. YES clears it, asks the adapter to
				// enable and binds; NO or cancel closes the screen.
				mIsShowingBluetoothDialog = true;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Bluetooth not enabled");
				builder.setMessage("Activate Bluetooth?");
				builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mIsShowingBluetoothDialog = false;
						mBluetoothAdapter.enable();
						startBeaconScanner();
					}
				});
				builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}

				});
				builder.show();
			}
		}
	}

	/**
	 * Applies the shared typeface to the four ingredient labels and the description; runs in
	 * onCreate before any data is needed.
	 */
	private void setupFontsForView() {
		((TextView) findViewById(R.id.activity_guide_bottom_menu_water_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
		((TextView) findViewById(R.id.activity_guide_bottom_menu_malt_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
		((TextView) findViewById(R.id.activity_guide_bottom_menu_hops_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
		((TextView) findViewById(R.id.activity_guide_bottom_menu_yeast_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
		((TextView) findViewById(R.id.activity_guide_description_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
	}

	@Override
	public void onClick(View view) {
		// Each icon opens the ingredient screen for its own name, but only when the found map
		// holds true under that key.
		if (view.equals(findViewById(R.id.activity_guide_bottom_menu_hops_imageview)) && VCIngredientsStateController.getInstance().getIngredientsFound().get("hops")) {
			Intent intent = new Intent(this, VCIngredientActivity.class);
			intent.putExtra("beacon", "hops");
			startActivity(intent);
		}

		if (view.equals(findViewById(R.id.activity_guide_bottom_menu_malt_imageview)) && VCIngredientsStateController.getInstance().getIngredientsFound().get("malt") && VCIngredientsStateController.getInstance().getIngredientsFound().get("malt")) {
			Intent intent = new Intent(this, VCIngredientActivity.class);
			intent.putExtra("beacon", "malt");
			startActivity(intent);
		}

		if (view.equals(findViewById(R.id.activity_guide_bottom_menu_water_imageview)) && VCIngredientsStateController.getInstance().getIngredientsFound().get("water") && VCIngredientsStateController.getInstance().getIngredientsFound().get("water")) {
			Intent intent = new Intent(this, VCIngredientActivity.class);
			intent.putExtra("beacon", "water");
			startActivity(intent);
		}

		if (view.equals(findViewById(R.id.activity_guide_bottom_menu_yeast_imageview)) && VCIngredientsStateController.getInstance().getIngredientsFound().get("yeast") && VCIngredientsStateController.getInstance().getIngredientsFound().get("yeast")) {
			Intent intent = new Intent(this, VCIngredientActivity.class);
			intent.putExtra("beacon", "yeast");
			startActivity(intent);
		}
	}

}
