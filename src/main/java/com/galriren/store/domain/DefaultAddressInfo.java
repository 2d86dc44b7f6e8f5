package com.galriren.store.domain;

/** The user's default delivery address, or no datas when there is none. */
public class DefaultAddressInfo extends StateInfo {
    /**
     * This reuses the address list's row type, so both replies share the same field names.
     */
    private AddressInfo.DatasBean datas;

    public AddressInfo.DatasBean getDatas() { return datas; }
}
