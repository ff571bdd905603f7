/*
 * Turns a string into every possible initials abbreviation. Each Chinese character contributes the
 * first letter of each of its pinyin readings from PinyinDictionary; ASCII letters, digits and '*'
 * contribute themselves; anything else contributes nothing. cartesianProduct combines one choice
 * per character into all strings, toSet removes duplicates, and joinAsLowercaseCsv renders the set
 * as comma-separated lowercase text.
 */
package com.galravik.qingyuedu.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PinyinAbbrGenerator {

    /**
     * Join order follows the set's iteration order, which a HashSet does not define. The last
     * element gets no trailing comma, and an empty set gives "".
     */
    public String joinAsLowercaseCsv(Set<String> values) {
        final StringBuilder builder = new StringBuilder();
        int i = 0;
        for (String value : values) {
            if (i == values.size() - 1) {
                builder.append(value);
            } else {
                builder.append(value + ",");
            }
            i++;

        }
        return builder.toString().toLowerCase();
    }

    public Set<String> generateAbbreviations(String input) {
        char[] charArray = input.toCharArray();
        String[][] result = new String[input.length()][];
        for (int x = 0; x < charArray.length; x++) {
            char ch = charArray[x];

            // 判断是否汉字
            if (String.valueOf(ch).matches("[\\u4E00-\\u9FA5]+")) {
                String[] strings = PinyinDictionary.getPinyin(ch);
                result[x] = new String[strings.length];
                for (int y = 0; y < strings.length; y++) {
                    // Characters with several readings yield several initials, which may repeat.
                    // Repeats produce duplicate combinations, which toSet later collapses.
                    result[x][y] = strings[y].substring(0, 1);
                }
            } else if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9') || (ch == '*')) {
                result[x] = new String[]{String.valueOf(charArray[x])};
            } else {
                // Other characters contribute one empty option, so they drop out without
                // multiplying the number of combinations.
                result[x] = new String[]{""};
            }
        }
        String[] cartesianProduct = cartesianProduct(result);

        return toSet(cartesianProduct);
    }

    /**
     * Treats the options as a mixed-radix counter in which the first position varies slowest. For
     * option counts [2,1,3], solutions is 6; for solutionCount 4 the chosen indices are 4/3%2=1,
     * 4/3%1=0 and 4/1%3=1.
     */
    private String[] cartesianProduct(String[][] set) {
        int solutions = 1;
        // The number of results is the product of all option counts, so it grows multiplicatively
        // with each multi-reading character. An empty input gives one empty string.
        for (int i = 0; i < set.length; i++) {
            solutions *= set[i].length;
        }

        String[] allSolutions = new String[solutions];

        for (int solutionCount = 0; solutionCount < solutions; solutionCount++) {
            int combinations = 1;
            String thisCombination = "";
            for (int setCount = 0; setCount < set.length; setCount++) {
                combinations *= set[setCount].length;
                // solutions/combinations is how many consecutive results share the same choice at
                // this position.
                int in = (solutionCount / (solutions / (combinations))) % set[setCount].length;
                thisCombination += set[setCount][in];
            }
            allSolutions[solutionCount] = thisCombination;
        }
        return allSolutions;
    }

    public static <T> Set<T> toSet(T[] source) {
        return new HashSet<>(Arrays.asList(source));
    }

    public static void main(String[] args) {
        PinyinAbbrGenerator generator = new PinyinAbbrGenerator();
        Set<String> result = generator.generateAbbreviations("农业银行1234567890abcdefghijklmnopqrstuvwxyz*");
        System.out.println(generator.joinAsLowercaseCsv(result));
    }

}
