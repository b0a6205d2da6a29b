package com.example.athree_ccbPay;

public final class R {
    private R() {
    }
}
