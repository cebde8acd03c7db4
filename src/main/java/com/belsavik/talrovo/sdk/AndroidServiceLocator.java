/*
 * Assembles the Android service locator in two stages. A static helper first builds a shared-code
 * locator from the SDK configuration, the application and the two logging flags, passing platform
 * module 1, five preliminary modules and platform module 2; that locator goes to the superclass
 * constructor. The constructor body then registers the barcode, purchase, stored value, account
 * based ticketing, loyalty and wallet job modules, followed by two UI modules, through addModule.
 */
package com.belsavik.talrovo.sdk;

import android.app.Application;

import com.belsavik.talrovo.sdk.crypto.AndroidCryptoModule;
import com.belsavik.talrovo.sdk.crypto.AndroidKeyStoreModule;
import com.belsavik.talrovo.sdk.crypto.AndroidObfuscationModule;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.abt.AndroidABTJobsModule;
import com.belsavik.talrovo.sdk.jobs.barcode.AndroidBarcodeJobsModule;
import com.belsavik.talrovo.sdk.jobs.loyalty.AndroidLoyaltyJobsModule;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.AndroidPurchaseJobsModule;
import com.belsavik.talrovo.sdk.jobs.storedvalue.AndroidStoredValueJobsModule;
import com.belsavik.talrovo.sdk.jobs.wallet.AndroidWalletJobsModule;
import com.belsavik.talrovo.sdk.platform.AndroidPlatformModule1;
import com.belsavik.talrovo.sdk.platform.AndroidPlatformModule2;
import com.belsavik.talrovo.sdk.platform.info.AndroidInfoModule;
import com.belsavik.talrovo.sdk.platform.storage.AndroidStorageModule;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.ui.configuration.UiConfiguration;
import com.belsavik.talrovo.sdk.ui.configuration.UiConfigurationModule;
import com.belsavik.talrovo.sdk.ui.features.PresenterFactoryModule;

import java.util.ArrayList;
import java.util.List;

class AndroidServiceLocator extends ServiceLocator {

  AndroidServiceLocator(final SdkConfiguration configuration,
      final Application application,
      final UiConfiguration uiConfiguration,
      final boolean errorLoggingEnabled,
      final boolean infoLoggingEnabled) {
    // The shared locator is built by static helpers because Java runs this super call before any
    // instance method or field can be used.
    super(getSharedCodeServiceLocator(configuration, application, errorLoggingEnabled,
        infoLoggingEnabled));

    // Barcode modules.
    addModule(new AndroidBarcodeJobsModule());

    // Of the modules registered in this body, only the purchase module reads values from the SDK
    // configuration: the country code and brand name.
    addModule(new AndroidPurchaseJobsModule(configuration.getCountryCode(),
        configuration.getBrandName()));

    // Stored Value modules.
    addModule(new AndroidStoredValueJobsModule());

    // Account Based Ticketing modules.
    addModule(new AndroidABTJobsModule());

    addModule(new AndroidLoyaltyJobsModule());
    addModule(new AndroidWalletJobsModule());

    // UI modules
    addModule(new UiConfigurationModule(application));
    // Presenter factories get the caller's UI configuration, while the module above is built from
    // the application.
    addModule(new PresenterFactoryModule(uiConfiguration));
  }

  private static ServiceLocator getSharedCodeServiceLocator(SdkConfiguration configuration,
      Application application, boolean errorLoggingEnabled, boolean infoLoggingEnabled) {
    // Arguments go in this order: platform module 1, the preliminary modules, then platform module
    // 2, with the error and info logging flags last.
    return new SharedCodeServiceLocator(
        configuration,
        new AndroidPlatformModule1(application),
        getPreliminaryModulesForPlatformModule2(application),
        new AndroidPlatformModule2(configuration, application),
        errorLoggingEnabled, infoLoggingEnabled);
  }

  /**
   * A new list is built on every call, and it keeps the modules in the order they are added below.
   */
  private static List<Module> getPreliminaryModulesForPlatformModule2(Application application) {
    List<Module> preliminaryModules = new ArrayList<>();
    preliminaryModules.add(new AndroidInfoModule(application));
    preliminaryModules.add(new AndroidObfuscationModule());
    preliminaryModules.add(new AndroidKeyStoreModule());
    preliminaryModules.add(new AndroidStorageModule(application));
    preliminaryModules.add(new AndroidCryptoModule());
    return preliminaryModules;
  }
}
