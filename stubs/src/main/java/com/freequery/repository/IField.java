// Stand-in for the host platform's IField: the common type of fields listed to the client.
package com.freequery.repository;

public interface IField {
}
