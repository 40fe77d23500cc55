/*
 * Interface whose only member is PAY_TYPE, whose three constants pair an int key from 1 to 3 with
 * a label.
 */
package com.dorsalin.lifepay.Pos.Enum;

public interface MemberTypeAndDeposit {


    enum PAY_TYPE {
        D0_T1(1, "D0_T1"),
        QUICK_PAY(2, "快捷收款"),
        FLASH_PASS(3, "闪付");

        public int key;
        public String values;

        private PAY_TYPE(int key, String values) {
            this.key = key;
            this.values = values;
        }
    }
}
