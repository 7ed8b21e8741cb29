/*
 * A Dagger factory for VerifySysBasicViewModel. It holds a provider for each constructor argument,
 * and get() asks both for a value and builds a new view model each time. create() wraps the
 * providers, while newInstance() builds the view model from ready dependencies.
 */
package com.platform.usercenter.sdk.verifysystembasic.viewmodel;

import com.platform.usercenter.basic.core.mvvm.ProtocolHelper;
import com.platform.usercenter.sdk.verifysystembasic.repository.IVerifySysBasicRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VerifySysBasicViewModel_Factory implements Factory<VerifySysBasicViewModel> {
  /**
   * Both providers are read only inside get(), so the factory can exist before the dependencies
   * are resolved.
   */
  private final Provider<IVerifySysBasicRepository> mRepositoryProvider;

  private final Provider<ProtocolHelper> mProtocolHelperProvider;

  public VerifySysBasicViewModel_Factory(Provider<IVerifySysBasicRepository> mRepositoryProvider,
      Provider<ProtocolHelper> mProtocolHelperProvider) {
    this.mRepositoryProvider = mRepositoryProvider;
    this.mProtocolHelperProvider = mProtocolHelperProvider;
  }

  @Override
  public VerifySysBasicViewModel get() {
    // Both dependencies are fetched at each get(); scoping, if any, is the providers' own.
    return newInstance(mRepositoryProvider.get(), mProtocolHelperProvider.get());
  }

  public static VerifySysBasicViewModel_Factory create(
      Provider<IVerifySysBasicRepository> mRepositoryProvider,
      Provider<ProtocolHelper> mProtocolHelperProvider) {
    return new VerifySysBasicViewModel_Factory(mRepositoryProvider, mProtocolHelperProvider);
  }

  /**
   * The arguments go to the constructor in the same order: the repository, then the protocol
   * helper.
   */
  public static VerifySysBasicViewModel newInstance(IVerifySysBasicRepository mRepository,
      ProtocolHelper mProtocolHelper) {
    return new VerifySysBasicViewModel(mRepository, mProtocolHelper);
  }
}
